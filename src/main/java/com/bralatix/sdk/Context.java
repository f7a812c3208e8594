package com.bralatix.sdk;

/**
 * A user's view of the journal for one request.
 */
public interface Context extends AutoCloseable {

	SdkFactory getSdkFactory();

	Journal getJournal();

	JournalRequest getDefaultJournalRequest();

	RapidSelector getRapidSelector();

	User getUser();

	TractionSecurityManager getSecurityManager();

	/** Where the context is: what its request looks at. */
	CTractionUrl getUrl();

	@Override
	void close();

	/**
	 * The server's SDL templates.
	 */
	default com.bralatix.sdk.sdl.SdlFactory getSdlFactory() {
		return tsi.config.ConfigurationManager.getSdlFactory();
	}

	/**
	 * The scope templates evaluated in this context start from: a fresh global scope.
	 */
	default com.bralatix.sdk.sdl.Scope getCurrentScope() {
		return new tsi.sdk.sdl.GlobalScope_(null, this, null);
	}
}
