package unnamed

/**
 * Holds four string key names that any code can read but only this object can reassign.
 */
internal object DownloadTable {
    var systemMessageKey: String = "system_message"
        private set
    var idKey: String = "id"
        private set
    var titleKey: String = "title"
        private set
    var isGroupKey: String = "isgroup"
        private set
}
