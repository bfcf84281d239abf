package unnamed

import com.fasterxml.jackson.core.type.TypeReference

/**
 * The subclass keeps the generic type at runtime, so Jackson builds AreaInfo elements instead
 * of plain maps.
 */
class AddressListTypeReference : TypeReference<List<AreaInfo>>()
