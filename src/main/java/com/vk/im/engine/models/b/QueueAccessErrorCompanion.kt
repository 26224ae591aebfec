/*
 * The private no-arg constructor stops code outside this class from creating instances.
 */
package com.vk.im.engine.models.b

class QueueAccessErrorCompanion private constructor() {
}
