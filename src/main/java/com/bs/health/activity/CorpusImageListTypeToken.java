/*
 * Gson type token describing a list of strings for deserialisation.
 */
package com.bs.health.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CorpusImageListTypeToken extends TypeToken<List<String>> {
}
