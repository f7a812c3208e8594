/*
 * Base for configured filters whose process method may change a new content entry or throw
 * SubmitException.
 */
package com.bralatix.sdk.edit;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;

public abstract class EntryFilter extends ConfiguredElement
{
  public abstract void process(final Context context, NewContentEntry newEntry) throws SubmitException;
}
