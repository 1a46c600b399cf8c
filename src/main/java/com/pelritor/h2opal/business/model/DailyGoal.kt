/*
 * Holds one goal value together with the parts it is stated in (baseline percentage, custom
 * correction, weather and activity additions), a SyncMode and the timestamp of its day. The
 * companion builds instances from three sources: create for goals made in code, fromResponse for a
 * DailyGoalResponse, and createFromStrings for stored values whose id is already known. Only
 * createFromStrings sets an id; the other two leave the -1 default. Both parsing factories map a
 * type string to SyncMode the same way, so a string that matches no mode makes either of them
 * throw.
 */
package com.pelritor.h2opal.business.model

import com.pelritor.h2opal.business.SyncMode
import com.pelritor.h2opal.business.network.entity.response.DailyGoalResponse

data class DailyGoal(
      val id: Long = DEFAULT_ID
    , val updatedTimestamp : Long
    , val baselinePercentage: Float
    , val customAmountCorrection: Float
    , val weatherAddition: Float
    , val activityAddition: Float
    , val value: Float
    , val type : SyncMode
    , val dayTimestamp: Long) {

    companion object FACTORY {

        /**
         * Sentinel id for a goal that has no id yet; it is the constructor default, so create and
         * fromResponse produce goals with it.
         */
        private const val DEFAULT_ID = -1L

        /**
         * updatedTimestamp defaults to 0 when the caller omits it.
         */
        fun create(
              updatedTimestamp: Long = 0
            , baselinePercentage : Float
            , customAmountCorrection : Float
            , weatherAddition: Float
            , activityAddition: Float
            , value: Float
            , type: SyncMode
            , dayTimestamp: Long)
                : DailyGoal {
            return DailyGoal(
                  updatedTimestamp = updatedTimestamp
                , baselinePercentage = baselinePercentage
                , customAmountCorrection = customAmountCorrection
                , weatherAddition = weatherAddition
                , activityAddition = activityAddition
                , value = value
                , type = type
                , dayTimestamp = dayTimestamp)
        }

        fun fromResponse(dailyGoalResponse: DailyGoalResponse) : DailyGoal {
            // Case-insensitive match against each mode's value; first throws
            // NoSuchElementException when none matches, so an unknown type fails the whole
            // conversion.
            val syncMode = SyncMode.values().first { it.value.equals(dailyGoalResponse.type, true) }

            return DailyGoal(
                  updatedTimestamp = dailyGoalResponse.updated
                , baselinePercentage = dailyGoalResponse.dailyGoalBaselinePercentage
                , customAmountCorrection = dailyGoalResponse.customWaterAmountCorrection
                , weatherAddition = dailyGoalResponse.weatherAddition
                , activityAddition = dailyGoalResponse.activityAddition
                , value = dailyGoalResponse.value
                , type = syncMode
                , dayTimestamp = dailyGoalResponse.dayTimestamp
            )
        }

        /*
        Builds a goal from stored values, parsing the type from its name
         */
        fun createFromStrings(
              id : Long
            , updatedTimestamp: Long
            , baselinePercentage : Float
            , customAmountCorrection : Float
            , weatherAddition: Float
            , activityAddition: Float
            , value: Float
            , type: String
            , dayTimestamp: Long)
                : DailyGoal {
            return DailyGoal(
                  id = id
                , updatedTimestamp = updatedTimestamp
                , baselinePercentage = baselinePercentage
                , customAmountCorrection = customAmountCorrection
                , weatherAddition = weatherAddition
                , activityAddition = activityAddition
                , value = value
                , type = SyncMode.values().first { it.value.equals(type, true) }
                , dayTimestamp = dayTimestamp)
        }
    }
}
