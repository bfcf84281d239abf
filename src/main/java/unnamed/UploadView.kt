package unnamed

/**
 * Declares no members of its own; it only adds ResultCallback4.
 */
interface UploadView : ResultCallback4
