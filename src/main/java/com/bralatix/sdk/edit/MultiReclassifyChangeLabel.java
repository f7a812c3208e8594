package com.bralatix.sdk.edit;

/**
 * Multi reclassify of one label and one destination label
 * where the label is present in the source but not in the target transition.
 */
public interface MultiReclassifyChangeLabel extends MultiReclassifyOperation
{
}
