package listing

/**
 * Basis of the rent price: gross or net.
 */
enum class RentType {
    /**
     * Each value needs a matching string in RentType.getLabel.
     */
    GROSS,

    NET
}
