package com.bralatix.sdk.edit;

/**
 * A new entry made from a mail message.
 */
public interface NewMailEntry extends NewContentEntry
{
}
