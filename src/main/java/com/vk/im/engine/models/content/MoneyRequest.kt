package com.vk.im.engine.models.content

/** What a money request asks for. */
interface MoneyRequest

/** A request to one person. */
class MoneyRequestPersonal : MoneyRequest

/** A collection in a chat. */
class MoneyRequestChat : MoneyRequest
