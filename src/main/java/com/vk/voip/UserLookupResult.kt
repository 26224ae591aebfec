/*
 * Pairs an API send error with the profile looked up afterwards.
 */
package com.vk.voip

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.dalsaza.lite.UserProfile

class UserLookupResult(val error: VKApiExecutionException, val userProfile: UserProfile)
