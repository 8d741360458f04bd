/*
 * Chooses call adapters for Retrofit service methods by checking their annotations for Authorized.
 * Marked methods get a RequirementCallAdapter that records true in the shared requirements map,
 * while unmarked ones get the next adapter unchanged.
 */
package app.network

import java.lang.reflect.Type
import network.Authorized
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class RequirementCallAdapterFactory(
    private val requirements: MutableMap<String, Boolean> = mutableMapOf<String, Boolean>()
) : CallAdapter.Factory() {

    private fun findRequirementAnnotation(annotations: Array<Annotation>): Authorized? {
        val requirementClass = Authorized::class
        return annotations.find { it.annotationClass == requirementClass } as? Authorized
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        val requirement: Authorized? = findRequirementAnnotation(annotations)
        // Passing this makes Retrofit look only at factories registered after this one, so the
        // factory does not select itself again.
        val nextAdapter: CallAdapter<Any, Call<*>> = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<*>>
        requirement?.let {
            return RequirementCallAdapter(nextAdapter, requirements, true)
        }
        return nextAdapter
    }



}
