/*
 * Gson type token describing a single Food object for deserialisation.
 */
package com.bs.health.activity;

import com.bs.health.model.Food;
import com.google.gson.reflect.TypeToken;

class CorpusFoodTypeToken extends TypeToken<Food> {
}
