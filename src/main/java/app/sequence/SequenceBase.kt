/*
 * Lets subclasses build a p_2 base with argument 0.
 */
package app.sequence

import androidx.appcompat.widget.p_2

open class SequenceBase protected constructor() : p_2(0)
