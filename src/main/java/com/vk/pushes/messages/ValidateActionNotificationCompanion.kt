/*
 * Declares a class whose only constructor is private, so outside code cannot create instances.
 */
package com.vk.pushes.messages

class ValidateActionNotificationCompanion private constructor()
