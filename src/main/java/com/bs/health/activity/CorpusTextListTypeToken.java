/*
 * Gson type token used to read a JSON string array.
 */
package com.bs.health.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CorpusTextListTypeToken extends TypeToken<List<String>> {
}
