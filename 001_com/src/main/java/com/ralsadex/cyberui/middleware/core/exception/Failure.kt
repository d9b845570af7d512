package com.ralsadex.cyberui.middleware.core.exception

/**
 * Base Class for handling errors/failures/exceptions.
 * Every feature specific failure should extend [FeatureFailure] class.
 */
sealed class Failure {
    /**
     * These are shared cases; feature-specific failures subclass FeatureFailure.
     */
    object NetworkConnection : Failure()
    object ServerError : Failure()
    /** * Extend this class for feature specific failures.*/
    abstract class FeatureFailure : Failure()
}
