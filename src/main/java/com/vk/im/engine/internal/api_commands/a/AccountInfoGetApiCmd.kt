/*
 * Loads the account's profile, settings and feature flags in a single request by sending a
 * server-side execute script that bundles account.getInfo, account.getProfileInfo and users.get
 * for the given userId. onExecute delegates to fetchAccountInfo, which builds the execute call and
 * hands the raw response to AccountInfoParser. The parser reads the three result keys, pulls
 * feature availability out of the info settings array through findSetting and isSettingAvailable,
 * and assembles the nested MoneyConfig, CommonConfig and AccountInfo. Any JSONException raised
 * while reading required fields is rethrown as VKApiIllegalResponseException.
 */
package com.vk.im.engine.internal.api_commands.a

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand
import com.vk.core.extensions.JsonObjectExt
import com.vk.dto.account.AudioAdConfig
import com.vk.dto.account.ProfilerConfigFactory
import com.vk.dto.account.VideoConfigFactory
import com.vk.im.engine.internal.api_parsers.AccountParser
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.account.AccountInfo
import com.vk.im.engine.models.account.CommonConfig
import com.vk.im.engine.models.account.MoneyConfig
import com.vk.im.engine.models.account.NameChangeRequestInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AccountInfoGetApiCmd(
    private val userId: Int,
    private val language: String,
    private val extended: Boolean
) : ApiCommand<AccountInfo>() {
    /**
     * script to get user's account info
     */
    private fun buildExecuteCode(): String {
        // The keys info, profileInfo and user in this returned object are exactly the keys
        // AccountInfoParser.parse reads, so renaming one here requires the same change in the
        // parser; userId is interpolated directly into user_ids, so the user array holds at most
        // that one user.
        return """
            return {
                info: API.account.getInfo({v:5.93}),
                profileInfo: API.account.getProfileInfo({v:5.93}),
                user: API.users.get({v:5.93,fields:"first_name,last_name,photo_50,photo_100,photo_200,photo_400,sex,screen_name,role",user_ids:$userId})
            };
        """
    }

    override fun onExecute(vkApiManager: VKApiManager): AccountInfo {
        return fetchAccountInfo(vkApiManager)
    }

    protected fun fetchAccountInfo(vkApiManager: VKApiManager): AccountInfo {
        // The script travels as the code argument of the execute method, and the parser is built
        // with the same userId so it can fill in values the response does not carry.
        return vkApiManager.execute(
                MethodCall.Builder()
                        .method("execute")
                        .args("code", buildExecuteCode())
                        .extended(extended)
                        .version("5.93")
                        .build(),
                AccountInfoParser(userId))
    }

    /**
     * Turns the raw execute response into AccountInfo; fields read with get* are required and
     * throw JSONException when absent, while opt* and JsonObjectExt reads fall back to defaults.
     */
    private class AccountInfoParser(private val userId: Int) : VKApiResponseParser<AccountInfo> {
        private fun parseNameChangeRequest(json: JSONObject): NameChangeRequestInfo {
            // A missing id becomes 0, but status is read with getString, so a name request without
            // status fails the whole parse.
            val id = JsonObjectExt.optInt(json, "id", 0)
            // Any status other than declined or processing, including an empty string, maps to
            // UNKNOWN.
            val status = when (json.getString("status")) {
                "declined" -> NameChangeRequestInfo.Status.DECLINED
                "processing" -> NameChangeRequestInfo.Status.PROCESSING
                else -> NameChangeRequestInfo.Status.UNKNOWN
            }
            val firstName = JsonObjectExt.optString(json, "first_name", "")
            val lastName = JsonObjectExt.optString(json, "last_name", "")
            return NameChangeRequestInfo(id, status, firstName, lastName)
        }

        private fun findSetting(
            settingsJsonArray: JSONArray,
            settingName: String
        ): JSONObject? {
            // Linear scan that returns the first element whose name matches, so with duplicate
            // names the earliest entry wins; elements without a name compare as an empty string.
            for (i in 0 until settingsJsonArray.length()) {
                val settingJsonObject = settingsJsonArray.getJSONObject(i)
                val name = JsonObjectExt.optString(settingJsonObject, "name", "")
                if (name == settingName) {
                    return settingJsonObject
                }
            }

            // Null means the setting is absent, which callers treat as unavailable or as a default
            // value.
            return null
        }

        private fun isSettingAvailable(
            settingsJsonArray: JSONArray,
            settingName: String
        ): Boolean {
            val settingJsonObject = findSetting(settingsJsonArray, settingName)
            // True only when the setting exists and its available field is true; a setting present
            // without available counts as false.
            return settingJsonObject != null && JsonObjectExt.optBoolean(
                    settingJsonObject,
                    "available",
                    false)
        }

        override fun parse(response: String): AccountInfo {
            try {
                // Both an unparsable body and a missing response object raise JSONException, which
                // the catch below wraps.
                val data = JSONObject(response)
                val responseJsonObject = data.getJSONObject("response")

                val infoJsonObject = responseJsonObject.getJSONObject("info")
                val profileInfoJsonObject = responseJsonObject.getJSONObject("profileInfo")
                val userJsonArray = responseJsonObject.getJSONArray("user")
                // An empty user array makes getJSONObject(0) throw, so the parse fails rather than
                // returning a user with blank fields.
                val userJsonObject = userJsonArray.getJSONObject(0)
                // settings is required, unlike the four optional objects below, which may be null
                // and are passed as is to their parsers or factories.
                val settingsJsonArray = infoJsonObject.getJSONArray("settings")
                val moneyP2pParamsJsonObject = infoJsonObject.optJSONObject("money_p2p_params")
                val audioAdsJsonObject = infoJsonObject.optJSONObject("audio_ads")
                val videoPlayerJsonObject = infoJsonObject.optJSONObject("video_player")
                val profilerSettings = infoJsonObject.optJSONObject("profiler_settings")
                val audioBackgroundLimitJsonObject =
                    findSetting(settingsJsonArray, "audio_background_limit")
                val subscriptionsJsonArray = infoJsonObject.optJSONArray("subscriptions")
                // A missing subscriptions array becomes an empty list, which makes
                // isAudioAdsDisabled false further down.
                val subscriptions =
                    subscriptionsJsonArray?.let { JsonObjectExt.toIntList(it) } ?: emptyList()

                // The user id comes from the parser's constructor, not from the response JSON.
                val userId = userId

                // user
                val userEuUser = JsonObjectExt.optBoolean(userJsonObject, "eu_user", false)
                val userFirstName = JsonObjectExt.optString(userJsonObject, "first_name", "")
                val userLastName = JsonObjectExt.optString(userJsonObject, "last_name", "")
                // When screen_name is missing it defaults to id followed by the user id, e.g.
                // userId 42 gives id42.
                val userScreenName =
                    JsonObjectExt.optString(userJsonObject, "screen_name", "id$userId")
                // A missing sex field is passed to parseSex as 0.
                val userSex = UserApiParser.instance.parseSex(JsonObjectExt.optInt(userJsonObject, "sex", 0))
                val userCountry = JsonObjectExt.optInt(userJsonObject, "country", 0)
                val userImageList = UserApiParser.instance.parseImageList(userJsonObject)

                // info
                val supportUrl = JsonObjectExt.optString(infoJsonObject, "support_url", "")
                // phone is required; every non-digit character is stripped, so "+1 234-56" becomes
                // "123456".
                val phone = infoJsonObject.getString("phone").replace("\\D".toRegex(), "")
                val phoneStatus = AccountParser.parsePhoneStatus(
                    JsonObjectExt.optString(infoJsonObject, "phone_status", "")
                )
                // change_phone_url is also required, while email and its URL and status fall back
                // to empty strings.
                val changePhoneUrl = infoJsonObject.getString("change_phone_url")
                val email = JsonObjectExt.optString(infoJsonObject, "email", "")
                val emailStatus =
                        AccountParser.parseEmailStatus(JsonObjectExt.optString(infoJsonObject, "email_status", ""))
                val changeEmailUrl = JsonObjectExt.optString(infoJsonObject, "change_email_url", "")

                val audioAdConfig = AudioAdConfig.Companion.parse(audioAdsJsonObject)
                val videoConfig = VideoConfigFactory.create(videoPlayerJsonObject)

                // MoneyConfig
                val minPrice = moneyP2pParamsJsonObject?.let {
                    // Without money_p2p_params the amounts become 0 and the currency an empty
                    // string; with the object present but a key missing, the same defaults apply
                    // per key.
                    JsonObjectExt.optInt(
                        it,
                        "min_amount",
                        0
                    )
                } ?: 0
                val maxPrice = moneyP2pParamsJsonObject?.let {
                    JsonObjectExt.optInt(
                        it,
                        "max_amount",
                        0
                    )
                } ?: 0
                val currencyCode = moneyP2pParamsJsonObject?.let {
                    JsonObjectExt.optString(
                        it,
                        "currency",
                        ""
                    )
                } ?: ""
                // These money flags come from the settings array, not from money_p2p_params, so
                // they can be true even when the amount limits are 0.
                val isAvailablePaymentType = isSettingAvailable(settingsJsonArray, "payment_type")
                val isAvailableMoneyTransfers =
                    isSettingAvailable(settingsJsonArray, "money_p2p")
                val isAvailableMoneyClubTransfers =
                    isSettingAvailable(settingsJsonArray, "money_clubs_p2p")
                val isAvailableCreatingMoneyRequests =
                    isSettingAvailable(settingsJsonArray, "money_requests_p2p")
                val isAvailableWallet = isSettingAvailable(settingsJsonArray, "wallet")
                val moneyConfig = MoneyConfig(
                    minAmount = minPrice,
                    maxAmount = maxPrice,
                    currencyCode = currencyCode,
                    isAvailablePaymentType = isAvailablePaymentType,
                    isAvailableMoneyTransfers = isAvailableMoneyTransfers,
                    isAvailableMoneyClubTransfers = isAvailableMoneyClubTransfers,
                    isAvailableCreatingMoneyRequests = isAvailableCreatingMoneyRequests,
                    isAvailableWallet = isAvailableWallet
                )

                val profilerConfig = ProfilerConfigFactory.create(profilerSettings)

                // Each flag is looked up by its setting name, and some names differ from the field
                // they fill, e.g. isRepostAvailable reads story_replies and areClipsAvailable
                // reads boom; isVkProfilerEnabled is read directly from info rather than from
                // settings.
                val commonConfig = CommonConfig(
                    isWebViewAuthorizationEnabled = isSettingAvailable(
                        settingsJsonArray,
                        "webview_authorization"
                    ),
                    isStoriesAvailable = isSettingAvailable(settingsJsonArray, "stories"),
                    isRepostAvailable = isSettingAvailable(settingsJsonArray, "story_replies"),
                    isStoriesRepostAvailable = isSettingAvailable(
                        settingsJsonArray,
                        "stories_reposts"
                    ),
                    imageStoryDuration = findSetting(
                        settingsJsonArray,
                        "stories_photo_duration"
                    )?.let {
                        // The duration ignores the setting's available flag and is 5000 both when
                        // the setting is absent and when it has no value.
                        JsonObjectExt.optLong(it, "value", 5000L)
                    } ?: 5000L,
                    isMasksAvailable = isSettingAvailable(settingsJsonArray, "masks"),
                    isGifAvailable = isSettingAvailable(settingsJsonArray, "gif_autoplay"),
                    areAnimatedStickersAvailable = isSettingAvailable(
                        settingsJsonArray,
                        "animated_stickers"
                    ),
                    areCallsAvailable = isSettingAvailable(
                        settingsJsonArray,
                        "calls"
                    ),
                    areAppsAvailable = isSettingAvailable(settingsJsonArray, "vk_apps"),
                    isGamesAvailable = isSettingAvailable(settingsJsonArray, "games"),
                    isCameraPingpongAvailable = isSettingAvailable(
                        settingsJsonArray,
                        "camera_pingpong"
                    ),
                    isAudioAdsDisabled = subscriptions.contains(1),
                    isAudioAdsAvailable = isSettingAvailable(settingsJsonArray, "audio_ads"),
                    isAudioRestrictionsAvailable = isSettingAvailable(
                        settingsJsonArray,
                        "audio_restrictions"
                    ),
                    audioBackgroundLimit = if (audioBackgroundLimitJsonObject != null && JsonObjectExt.optBoolean(
                            audioBackgroundLimitJsonObject, "available", false
                        )
                    ) {
                        // The limit is the setting's value only when the setting is available; an
                        // unavailable or absent setting yields -1, and an available one without
                        // value yields 0.
                        JsonObjectExt.optInt(
                            audioBackgroundLimitJsonObject,
                            "value",
                            0
                        )
                    } else {
                        -1
                    },
                    isAvailablePlaylistDownload = isSettingAvailable(
                        settingsJsonArray,
                        "playlists_download"
                    ),
                    isAvailableAudioRecommendations = isSettingAvailable(
                        settingsJsonArray,
                        "audio_recommendations"
                    ),
                    areClipsAvailable = isSettingAvailable(settingsJsonArray, "boom"),
                    isVideoAutoplayEnabled = isSettingAvailable(settingsJsonArray, "video_autoplay"),
                    isVkProfilerEnabled = JsonObjectExt.optBoolean(infoJsonObject, "profiler_enabled", false)
                )

                // An empty or missing role is passed to parseAccountRole as an empty string.
                val role = AccountParser.parseAccountRole(
                    JsonObjectExt.optString(infoJsonObject, "role", "")
                )
                val nameChangeRequestJsonObject =
                    profileInfoJsonObject.optJSONObject("name_request")
                // nameChangeRequest stays null when profileInfo has no name_request object.
                val nameChangeRequest =
                    nameChangeRequestJsonObject?.let { parseNameChangeRequest(it) }
                // The final positional argument is always 0L.
                return AccountInfo(
                    userId = userId,
                    userEuUser = userEuUser,
                    userFirstName = userFirstName,
                    userLastName = userLastName,
                    userScreenName = userScreenName,
                    userSex = userSex,
                    userCountry = userCountry,
                    userAvatar = userImageList,
                    supportUrl = supportUrl,
                    phone = phone,
                    phoneStatus = phoneStatus,
                    changePhoneUrl = changePhoneUrl,
                    email = email,
                    emailStatus = emailStatus,
                    changeEmailUrl = changeEmailUrl,
                    audioAdConfig = audioAdConfig,
                    videoConfig = videoConfig,
                    moneyConfig = moneyConfig,
                    profilerConfig = profilerConfig,
                    commonConfig = commonConfig,
                    accountRole = role,
                    nameChangeRequest = nameChangeRequest,
                    0L
                )
            } catch (ex: JSONException) {
                // Only JSONException is wrapped; other exceptions thrown by the helper parsers
                // propagate unchanged.
                throw VKApiIllegalResponseException(ex)
            }
        }
    }
}
