/*
 * Declares a class that only its own code can instantiate, through its private constructor.
 */
package com.vk.dto.profile

class OnlineStatusCompanion private constructor() {}
