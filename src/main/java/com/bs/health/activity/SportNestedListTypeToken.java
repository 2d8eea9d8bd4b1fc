/*
 * Gson type token for deserialising a JSON array of strings.
 */
package com.bs.health.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SportNestedListTypeToken extends TypeToken<List<String>> {
}
