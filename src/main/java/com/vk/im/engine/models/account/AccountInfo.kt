package com.vk.im.engine.models.account

import com.vk.dto.account.AudioAdConfig
import com.vk.dto.account.ProfilerConfig
import com.vk.dto.account.VideoConfig
import com.vk.im.engine.models.EmailStatus
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.PhoneStatus
import com.vk.im.engine.models.users.UserSex

/** The signed-in account: its user, contacts, the server's feature settings and when it was read. */
data class AccountInfo(
    val userId: Int,
    val userEuUser: Boolean,
    val userFirstName: String,
    val userLastName: String,
    val userScreenName: String,
    val userSex: UserSex,
    val userCountry: Int,
    val userAvatar: ImageList,
    val supportUrl: String,
    val phone: String,
    val phoneStatus: PhoneStatus,
    val changePhoneUrl: String,
    val email: String,
    val emailStatus: EmailStatus,
    val changeEmailUrl: String,
    val audioAdConfig: AudioAdConfig,
    val videoConfig: VideoConfig,
    val moneyConfig: MoneyConfig,
    val profilerConfig: ProfilerConfig,
    val commonConfig: CommonConfig,
    val accountRole: AccountRole,
    val nameChangeRequest: NameChangeRequestInfo?,
    val syncTime: Long
)

/** The account's feature switches, from the server's settings list. */
data class CommonConfig(
    val isWebViewAuthorizationEnabled: Boolean,
    val isStoriesAvailable: Boolean,
    val isRepostAvailable: Boolean,
    val isStoriesRepostAvailable: Boolean,
    val imageStoryDuration: Long,
    val isMasksAvailable: Boolean,
    val isGifAvailable: Boolean,
    val areAnimatedStickersAvailable: Boolean,
    val areCallsAvailable: Boolean,
    val areAppsAvailable: Boolean,
    val isGamesAvailable: Boolean,
    val isCameraPingpongAvailable: Boolean,
    val isAudioAdsDisabled: Boolean,
    val isAudioAdsAvailable: Boolean,
    val isAudioRestrictionsAvailable: Boolean,
    val audioBackgroundLimit: Int,
    val isAvailablePlaylistDownload: Boolean,
    val isAvailableAudioRecommendations: Boolean,
    val areClipsAvailable: Boolean,
    val isVideoAutoplayEnabled: Boolean,
    val isVkProfilerEnabled: Boolean
)
