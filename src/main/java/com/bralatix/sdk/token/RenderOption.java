package com.bralatix.sdk.token;

/**
 * An option set on an item renderer for the token renderers to consult.
 */
public interface RenderOption {
}
