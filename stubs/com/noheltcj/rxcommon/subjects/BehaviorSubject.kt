// Stand-in for RxCommon's BehaviorSubject (not served): holds the latest value, hands it to each new subscriber and
// every new value to all subscribers.
package com.noheltcj.rxcommon.subjects

class BehaviorSubject<T>(initialValue: T) {
    private val observers = mutableListOf<(T) -> Unit>()

    var value: T = initialValue
        private set

    fun onNext(value: T) {
        this.value = value
        observers.toList().forEach { it(value) }
    }

    fun subscribe(observer: (T) -> Unit) {
        observers += observer
        observer(value)
    }
}
