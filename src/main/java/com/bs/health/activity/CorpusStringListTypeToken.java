/*
 * Gson type token that describes a List of String values.
 */
package com.bs.health.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CorpusStringListTypeToken extends TypeToken<List<String>> {
}
