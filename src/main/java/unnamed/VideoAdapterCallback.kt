package unnamed

/**
 * Marks the adapters of the video pages (VideoPlayAdapter); it asks nothing of them.
 */
interface VideoAdapterCallback
