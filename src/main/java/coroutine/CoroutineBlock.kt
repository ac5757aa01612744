// The base class is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Runs the block with its receiver on the first resume and hands back the block's result on the second.
class CoroutineBlock(private val receiver : Any , completion : Continuation<Any?>? , private val block : (Any? , Continuation<Any?>) -> Any?) : ContinuationImpl(completion){
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>) : Any? {
        return when (label) {
            0 ->{
                label = 1
                result.getOrThrow()
                block(receiver , this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("This coroutine had already completed")
            }
        }
    }
}
