/*
 * Failure cause that AddVoteConsumer reports when the server did not add a vote.
 */
package com.vk.polls.entities.exceptions

class UserAlreadyVotedException(detailMessage: String) : Exception(detailMessage)
