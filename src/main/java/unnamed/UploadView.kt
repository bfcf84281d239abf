package unnamed

/**
 * The same view as ResultView (nothing of its own beyond ResultCallback4); FriendListPresenter's
 * hosts declare it as FriendListView.
 */
typealias UploadView = ResultView

typealias FriendListView = ResultView
