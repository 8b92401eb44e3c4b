/*
 * Gson type token that captures the generic type LinkedList of ListItem, for typed serialization
 * and parsing.
 */
package com.GalvoTia.defaults.browser;

import java.util.LinkedList;

import com.google.gson.reflect.TypeToken;

class LinkedListTypeToken extends TypeToken<LinkedList<ListItem>>
{
}
