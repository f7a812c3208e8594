package com.bralatix.sdk.edit;

/**
 * Multi reclassify of one label and one destination label where only the destination label is in the target transition.
 */
public interface MultiReclassifyAddLabel extends MultiReclassifyOperation
{
}
