package com.pelrofen.zdao.api.request;

/**
 * An {@link ApiCallback} for callers that override only the hooks they need; every hook keeps the
 * shared default (server error messages and token checks of DefaultCallback).
 */
public class SimpleApiCallback<T> extends ApiCallback<T> {
}
