/*
 * Builds display text and a color from a list of weather alerts. getAlertText shows only the first
 * alert's name. The priority helpers rank each alert by the earliest WEATHER_TYPES entry its name
 * contains, and a lower position ranks higher. getTopPriorityColor needs no instance and turns the
 * best position into red or blue. Private helpers count matching names, change an alert name's
 * ending, and spell counts one to five as words.
 */
package com.belnotra.weather.app.util

import android.content.Context
import com.belnotra.weather.app.common.WeatherAppConstants
import com.belnotra.weather.app.model.response.Alert

class AlertUtil {
	fun getAlertText(context: Context, alerts: List<Alert>): String {
		// With an empty list the else branch runs an empty loop and returns an empty string.
		return when (alerts.size) {
			1 -> alerts[0].name
			2 -> alerts[0].name
			else -> {
				// Only the first alert's name is shown
				val sb = StringBuilder()
				for (i in 0..alerts.size - 1) {
					if (i == 0) {
						sb.append(alerts[i].name)
					}
				}
				sb.toString()
			}
		}
	}

	private fun checkNoOccurence(alerts: List<Alert>, topPriorAlert: String): Int {
		var count = 0
		for (i in 0..alerts.size - 1) {
			// This is a substring test, so "Storm index_no 2" counts an alert named "Storm".
			if (topPriorAlert.contains(alerts[i].name)) {
				count++
			}
		}
		return count
	}

	// Returns "<name> index_no <index>"; a lower position in WEATHER_TYPES means a higher priority
	private fun getTopPriorityAlert(alerts: List<Alert>): String {
		var topPriAlert: String = ""
		var topIndex = 0
		var topPosition = 0
		for (alert in alerts) {
			// Positions are 1-based, so topPosition 0 means nothing has matched yet.
			for (i in 1..WeatherAppConstants.WEATHER_TYPES.size) {
				if (alert.name.contains(WeatherAppConstants.WEATHER_TYPES[i - 1])) {
					if (topPosition == 0) {
						topPosition = i
						topIndex = alerts.indexOf(alert)
					} else if (topPosition > i) {
						topIndex = alerts.indexOf(alert)
						topPosition = i
						break
					}
					topPriAlert = alert.name
				}
			}
		}
		// For example, "Flood" at list index 2 gives "Flood index_no 2".
		topPriAlert = "$topPriAlert index_no $topIndex"
		return topPriAlert
	}

	private fun changeGrammar(singularName: String): String {
		// The tail is three characters, trimmed, so it equals a two-letter value only when it
		// holds whitespace, as in " rm". A name shorter than three characters throws
		// StringIndexOutOfBoundsException.
		val LastTwo = singularName.substring(singularName.length - 3).trim()
		if (LastTwo == "rm") {
			// replace changes every occurrence in the name, not only the ending.
			return singularName.replace("rm", "rms")
		} else if (LastTwo == "ry") {
			return singularName.replace("y", "ies")
		} else if (LastTwo == "do" ||
				LastTwo == "ch" ||
				LastTwo == "ne" ||
				LastTwo == "ng") {
			return singularName.replace("do", "does")
					.replace("ch", "ches")
					.replace("ne", "nes")
					.replace("ng", "ngs")
		} else if (LastTwo == "ry") {
			return singularName.replace("ry", "ies")
		} else if (LastTwo == "er") {
			return singularName.replace("er", "ers")
		} else if (LastTwo == "od") {
			return singularName.replace("od", "ods")
		}
		return singularName
	}

	private fun getAlertSize(num: Int): String? {
		var word: String? = null
		// Numbers outside 1 to 5 leave word null.
		when (num) {
			1 -> word = "One"; 2 -> word = "Two"; 3 -> word = "Three"
			4 -> word = "Four"; 5 -> word = "Five"
		}
		return word
	}

	companion object {
		// The first six weather types are shown in red, the rest in blue
		fun getTopPriorityColor(alerts: List<Alert>): String {
			var topPriColor: String = ""
			var topPosition = 0
			for (alert in alerts) {
				// The ranking matches getTopPriorityAlert. When no name matches any type, the
				// result stays an empty string.
				for (i in 1..WeatherAppConstants.WEATHER_TYPES.size) {
					if (alert.name.contains(WeatherAppConstants.WEATHER_TYPES[i - 1])) {
						if (topPosition == 0) {
							topPriColor = if (i <= 6) {
								"red"
							} else {
								"blue"
							}
							topPosition = i
						} else if (topPosition > i) {
							topPriColor = if (i <= 6) {
								"red"
							} else {
								"blue"
							}
							topPosition = i
							break
						}
					}
				}
			}
			return topPriColor
		}
	}
}
