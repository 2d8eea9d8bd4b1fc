/*
 * Gson type token describing a list of UserFoodHistory entries.
 */
package com.bs.health.activity;

import com.bs.health.model.UserFoodHistory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseFoodHistoryListTypeToken extends TypeToken<List<UserFoodHistory>> {
}
