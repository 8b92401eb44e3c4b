/*
 * Has no fields or methods. The ad callbacks take one as a constructor argument.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

public final class EmptyAdToken {

}
