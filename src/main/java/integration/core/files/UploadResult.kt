package integration.core.files

/**
 * The outcome of a file upload.
 */
class UploadResult
