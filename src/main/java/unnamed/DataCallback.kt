/*
 * Callback that reports either a typed result or an error message and code.
 */
package unnamed

interface DataCallback<in T> {
    abstract fun onError(type: Int, msg: String?, code: Int)
    abstract fun onSuccess(type: Int, result: T)
}

typealias ResultCallback<T> = DataCallback<T>
