/*
 * Gson type token describing a list of UserSportHistory entries.
 */
package com.bs.health.activity;

import com.bs.health.model.UserSportHistory;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseSportHistoryListTypeToken extends TypeToken<List<UserSportHistory>> {
}
