package com.jetbrains.toolbox

/**
 * An action that reports its progress while it runs.
 */
interface ActionProgress {
    /**
     * Declares no constants, so no ProgressType value can be made.
     */
    enum class ProgressType
}
