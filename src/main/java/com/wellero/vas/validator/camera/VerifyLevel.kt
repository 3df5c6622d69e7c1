package com.wellero.vas.validator.camera

/**
 * Low shows the shutter from the start; High shows it only while the check passes.
 */
enum class VerifyLevel {
    Low, High
}
