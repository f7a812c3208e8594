package com.bralatix.sdk.edit;

/**
 * Common type of the MultiReclassify operations, such as
 * "Multi-Reclassify Change Label", "Multi-Reclassify Add Label" and "Multi-Reclassify Remove Label".
 */
public interface MultiReclassifyOperation
{

}
