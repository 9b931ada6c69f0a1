package com.Models;

/**
 * The kinds of playback failure the player logs; the name is the message sent to the server.
 */
public enum PlayerErrorEvents {
    unknown_error,
    malformed_data,
    unknown_host,
    source_error,
    long_buffering,
    parse_exception,
    internal_server_error,
    type_source,
    render_error,
    unexpected_error,
    remote_error
}
