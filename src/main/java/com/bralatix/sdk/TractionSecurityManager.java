package com.bralatix.sdk;

/**
 * Permission checks of a user. The Q methods answer, the X methods throw when not allowed.
 */
public interface TractionSecurityManager {

	boolean checkReadQ(Project project);

	boolean checkReclassifyQ(LabelName labelName);

	void checkReclassifyX(LabelName labelName) throws AuthenticationException;
}
