/*
 * Converts Language values to and from JSON for Gson. Writing emits an object with language and
 * icon fields, or a JSON null for a null value. Reading accepts a bare string, taken as the
 * language, or an object whose unknown keys are skipped. Any other token, or a null reader, yields
 * a Language whose language is "it".
 */
package it.zenvetra.datamodel24h

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LanguageAdapter : TypeAdapter<Language?>() {
    /**
     * A null writer means nothing is written, even when value is null.
     */
    override fun write(out: JsonWriter?, value: Language?) {
        if(value == null) {
            out?.nullValue()
            return
        }
        out?.let {
            it.beginObject()
            it.name("language")
            it.value(value.language)
            it.name("icon")
            it.value(value.icon)
            it.endObject()
        }

    }

    override fun read(`in`: JsonReader?): Language {
        `in`?.let {
            // peek does not consume the token, so each branch consumes it itself to leave the
            // reader positioned after this value for the caller.
            when (it.peek()) {
                JsonToken.STRING -> {
                    // The string form carries no icon, so icon is not set here.
                    return Language().apply {
                        this.language = it.nextString()
                    }
                }

                JsonToken.BEGIN_OBJECT -> {
                    // A field missing from the object stays an empty string rather than taking the
                    // "it" default.
                    var language = ""
                    var icon = ""
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.peek()) {
                            JsonToken.NAME -> {
                                when (it.nextName()) {
                                    "language" -> {
                                        language = it.nextString()
                                    }

                                    "icon" -> {
                                        icon = it.nextString()
                                    }

                                    else -> {
                                        it.skipValue()
                                    }
                                }
                            }

                            JsonToken.END_OBJECT -> {
                                break
                            }

                            else -> {}
                        }
                    }
                    it.endObject()
                    return Language().apply {
                        this.language = language
                        this.icon = icon
                    }
                }

                else -> {
                    // Any other token (null, a number, a boolean) is skipped and read as the default.
                    it.skipValue()
                    return defaultLanguage()
                }
            }
        } ?: run {
            return defaultLanguage()
        }
    }

    private fun defaultLanguage(): Language {
        return Language().apply {
            this.language = "it"
        }
    }
}
