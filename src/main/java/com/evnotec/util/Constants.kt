/*
 * Gathers the app's fixed keys and flags, the pack size, the purchase splitter, a set of values
 * read from Firebase Remote Config, and the billing SKU list. Each Remote Config value is a lazy
 * property, so it is read on first access and then kept for the life of the process. Values
 * activated later are not seen once a property has been read.
 */
package com.evnotec.util

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

object Constants {
  const val LULLABY_ID = "LULLABY_ID"
  const val AUTOPLAY = "AUTOPLAY"

  const val FAVOURITE_LIST = "FAVOURITE_LIST"

  const val BLANK_LIST = "BLANK_LIST"

  const val SORT_ASCENDING = "SORT_ASCENDING"
  const val SORT_MOST_USED = "SORT_MOST_USED"

  const val PACK_SIZE = 10
  const val PURCHASES_SPLITTER = "-"

  val AUDIO_REWARDED_AD_TIME by lazy { Firebase.remoteConfig.getLong("AUDIO_REWARDED_AD_TIME") }
  /**
   * Converts the Remote Config hour count to milliseconds in Long arithmetic, for example 2 hours
   * gives 2 * 60 * 60 * 1000 = 7,200,000 ms. It reads AUDIO_REWARDED_AD_TIME, so that value is
   * fixed at the same moment.
   */
  val AUDIO_REWARDED_AD_TIME_MS by lazy { AUDIO_REWARDED_AD_TIME * 60 * 60 * 1000 }
  val EVNOTEC_LIST by lazy { Firebase.remoteConfig.getString("EVNOTEC_LIST") }
  val TERMS_OF_USE_URL by lazy { Firebase.remoteConfig.getString("TERMS_OF_USE_URL") }
  val PRIVACY_POLICY_URL by lazy { Firebase.remoteConfig.getString("PRIVACY_POLICY_URL") }
  val CONTACT_US_EMAIL by lazy { Firebase.remoteConfig.getString("CONTACT_US_EMAIL") }

  /**
   * Remote Config hands whole numbers back as Long; toInt keeps only the low 32 bits, and the
   * timer range values below become Float.
   */
  val DEMO_AUDIO_DURATION_SECONDS by lazy { Firebase.remoteConfig.getLong("DEMO_AUDIO_DURATION_SECONDS").toInt() }
  val AUDIO_TIMER_RANGE_START by lazy { Firebase.remoteConfig.getLong("AUDIO_TIMER_RANGE_START").toFloat() }
  val AUDIO_TIMER_RANGE_END by lazy { Firebase.remoteConfig.getLong("AUDIO_TIMER_RANGE_END").toFloat() }
  val AUDIO_TIMER_RANGE_DEFAULT by lazy { Firebase.remoteConfig.getLong("AUDIO_TIMER_RANGE_DEFAULT").toFloat() }

  val AUDIO_REPEAT_DEFAULT by lazy { Firebase.remoteConfig.getBoolean("AUDIO_REPEAT_DEFAULT") }

  enum class BillingItems(val sku: String) {
    PACK_OF_10("pack_of_10"),
    FULL("full"),

    SINGLE("single"),
    SNG_CANON_D("sng_canon_d"),
    SNG_HM_STARS("sng_hm_stars"),
    SNG_BL_DANUBE("sng_blue_danube"),
    SNG_LH_LF("sng_little_hands_little_feet"),
    SNG_OH_LULI("sng_oh_luli_luli"),
    SNG_DANNY_BOY("sng_danny_boy"),
    SNG_SL_SC("sng_swing_low_sweet_chariot"),
    SNG_DREAMING("sng_dreaming"),
    SNG_TOO_RA("sng_too_ra_loo"),
    SNG_BONNIE_OCEAN("sng_bonnie_ocean"),
    SNG_ROCK_BYE("sng_rock_bye"),
    SNG_MOONLIGHT_SONATA("sng_moonlight_sonata"),
    SNG_SAINTS_MARCHING("sng_saints_marching"),
    SNG_FUR_ELISE("sng_fur_elise"),
    SNG_MAY_HAS_COME("sng_may_has_come"),
    SNG_STAR_LT("sng_star_light"),
    SNG_PRETTY_HORSES("sng_pretty_horses"),
    SNG_HUSH_BABY("sng_hush_baby"),
    SNG_LAV_BL("sng_lavanders_blue"),
    SNG_BITSY_SPIDER("sng_bitsy_spider"),
    SNG_ODE_JOY("sng_ode_joy"),
    SNG_SLEEP_CHILD("sng_sleep_child"),
    SNG_4S_SPRING("sng_4s_spring")
  }
}
