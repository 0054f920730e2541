package sdk.engine.data

/**
 * Uploads files a visitor sends in a chat.
 */
interface Uploader

/**
 * A file a visitor sends in a chat.
 */
class UploadInfo
