package io.fotoapparat.exception

/** Stand-in for Fotoapparat's FileSaveException: a photo could not be saved. */
class FileSaveException(cause: Exception) : RuntimeException(cause)
