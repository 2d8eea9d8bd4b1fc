/*
 * Gson type token for reading a JSON array of UserWeightHistory.
 */
package com.bs.health.activity;

import com.bs.health.model.UserWeightHistory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class WeightHistoryListTypeToken extends TypeToken<List<UserWeightHistory>> {
}
