package tsi.config;

import com.bralatix.sdk.config.ProjectTemplateFactory;

/**
 * The configured project templates.
 */
public final class ProjectTemplateFactory_ implements ProjectTemplateFactory {
}
