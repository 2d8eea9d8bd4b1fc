/*
 * Gson type token for reading a JSON array of UserSportHistory.
 */
package com.bs.health.activity;

import com.bs.health.model.UserSportHistory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SportHistoryListTypeToken extends TypeToken<List<UserSportHistory>> {
}
