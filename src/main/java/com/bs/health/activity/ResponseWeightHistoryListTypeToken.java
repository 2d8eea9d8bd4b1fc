/*
 * Gson type token describing a list of UserWeightHistory entries for parsing.
 */
package com.bs.health.activity;

import com.bs.health.model.UserWeightHistory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseWeightHistoryListTypeToken extends TypeToken<List<UserWeightHistory>> {
}
