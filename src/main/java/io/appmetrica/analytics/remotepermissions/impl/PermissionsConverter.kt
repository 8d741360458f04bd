/*
 * Converts permission names between a set of strings and a protobuf array of byte arrays, using
 * the platform default charset both ways.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class PermissionsConverter : ProtobufConverter<PermissionsData, PermissionsProto> {

    override fun fromModel(model: PermissionsData): PermissionsProto {
        val permissions = PermissionsProto()
        permissions.permissions = model.permissions.map(String::toByteArray).toTypedArray()
        return permissions
    }

    override fun toModel(proto: PermissionsProto): PermissionsData {
        // A null array gives an empty set, and duplicate names collapse into one.
        val items = proto.permissions?.map { String(it) }?.toSet() ?: setOf()
        return PermissionsData(items)
    }
}
