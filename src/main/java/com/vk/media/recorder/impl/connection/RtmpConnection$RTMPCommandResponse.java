/*
 * Names RTMP command replies: connect, create stream, publish, or unknown.
 */
package com.vk.media.recorder.impl.connection;

enum RTMPCommandResponse {
    RTMP_COMMAND_RESPONSE_UNKNOWN,
    RTMP_COMMAND_RESPONSE_CONNECT,
    RTMP_COMMAND_RESPONSE_CREATE_STREAM,
    RTMP_COMMAND_RESPONSE_PUBLISH;

}
