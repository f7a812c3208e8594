package com.bralatix.sdk.edit;

/**
 * Multi reclassify of one label and one destination label where only the source label is in the target transition.
 */
public interface MultiReclassifyRemoveLabel extends MultiReclassifyOperation
{
}
