/*
 * View model for a listing-draft step that holds price and property details in private
 * MutableStateFlows, each exposed read-only. On creation it copies the first draft from the
 * repository into these fields. A second coroutine keeps the offer type, object type and allowed
 * price units in step with each draft update. The setters clean up user input, and while the view
 * model is active, changes to the editable fields are debounced and written back to the draft by
 * applyChanges. Offer type, object type and available units are not watched, so changing them
 * alone never triggers a write.
 */
package brilator.steps

import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.coroutines.changes
import app.coroutines.firstNotNull
import app.listing.validation.PriceUnitOptions
import app.repository.MyListingDraftRepository
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.PriceUnit
import java.time.LocalDate
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import listing.RentType

class PriceStepVM(
    private val myListingDraftRepository: MyListingDraftRepository,
    private val getPriceUnits: PriceUnitOptions,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {

  /* -----------------------------------------------------------------------------------------------------------------
   * Data
   * -----------------------------------------------------------------------------------------------------------------*/

  private val offerType = MutableStateFlow(ListingOfferType.RENT)
  /**
   * Stays at RENT until the draft collector in init emits; it is only ever overwritten from the
   * draft, never by a setter.
   */
  val offerTypeFlow = offerType.asStateFlow()

  /**
   * Null until the first non-null draft arrives; it is passed with offerType to priceUnitsFor.
   */
  private val objectType = MutableStateFlow<ListingObjectType?>(null)
  val objectTypeFlow = objectType.asStateFlow()

  /**
   * Holds the entered rent whether it is net or gross; rentType decides which draft field it is
   * saved to.
   */
  private val rentNet = MutableStateFlow("")
  val rentNetFlow = rentNet.asStateFlow()

  private val rentType = MutableStateFlow(RentType.GROSS)
  val rentTypeFlow = rentType.asStateFlow()

  private val rentCharges = MutableStateFlow("")
  val rentChargesFlow = rentCharges.asStateFlow()

  private val sellingPrice = MutableStateFlow("")
  val sellingPriceFlow = sellingPrice.asStateFlow()

  private val priceUnit = MutableStateFlow(PriceUnit.PER_MONTH)
  val priceUnitFlow = priceUnit.asStateFlow()

  /**
   * Empty until the draft collector runs, and setPriceUnit ignores every unit not in this list, so
   * unit choices made before then are dropped.
   */
  private val availablePriceUnits = MutableStateFlow<List<PriceUnit>>(emptyList())
  val availablePriceUnitsFlow = availablePriceUnits.asStateFlow()

  private val numberOfRooms = MutableStateFlow<Double?>(null)
  val numberOfRoomsFlow = numberOfRooms.asStateFlow()

  private val floor = MutableStateFlow<Int?>(null)
  val floorFlow = floor.asStateFlow()

  private val surfaceLiving = MutableStateFlow("")
  val surfaceLivingFlow = surfaceLiving.asStateFlow()

  private val surfaceProperty = MutableStateFlow("")
  val surfacePropertyFlow = surfaceProperty.asStateFlow()

  private val surfaceUsable = MutableStateFlow("")
  val surfaceUsableFlow = surfaceUsable.asStateFlow()

  private val surfaceUsableMinimum = MutableStateFlow("")
  val surfaceUsableMinimumFlow = surfaceUsableMinimum.asStateFlow()

  private val volume = MutableStateFlow("")
  val volumeFlow = volume.asStateFlow()

  private val yearBuilt = MutableStateFlow("")
  val yearBuiltFlow = yearBuilt.asStateFlow()

  private val yearRenovated = MutableStateFlow("")
  val yearRenovatedFlow = yearRenovated.asStateFlow()

  private val ceilingHeight = MutableStateFlow("")
  val ceilingHeightFlow = ceilingHeight.asStateFlow()

  private val maximalFloorLoading = MutableStateFlow("")
  val maximalFloorLoadingFlow = maximalFloorLoading.asStateFlow()

  private val carryingCapacityElevator = MutableStateFlow("")
  val carryingCapacityElevatorFlow = carryingCapacityElevator.asStateFlow()

  private val furnished = MutableStateFlow(false)
  val furnishedFlow = furnished.asStateFlow()

  private val sellingFurniture = MutableStateFlow(false)
  val sellingFurnitureFlow = sellingFurniture.asStateFlow()

  private val movingDateType = MutableStateFlow<MovingDateType?>(null)
  val movingDateTypeFlow = movingDateType.asStateFlow()

  private val movingDate = MutableStateFlow<LocalDate?>(null)
  val movingDateFlow = movingDate.asStateFlow()

  private val temporary = MutableStateFlow(false)
  val temporaryFlow = temporary.asStateFlow()

  /* -----------------------------------------------------------------------------------------------------------------
   * Lifecycle
   * -----------------------------------------------------------------------------------------------------------------*/

  override suspend fun onActivate() = changes(
      /* Price */
      rentNet,
      rentCharges,
      rentType,
      sellingPrice,
      priceUnit,
      /* Property details */
      numberOfRooms,
      floor,
      surfaceLiving,
      surfaceProperty,
      surfaceUsable,
      surfaceUsableMinimum,
      volume,
      yearBuilt,
      yearRenovated,
      ceilingHeight,
      maximalFloorLoading,
      carryingCapacityElevator,
      furnished,
      sellingFurniture,
      movingDateType,
      movingDate,
      temporary,
  )
      .debounce(500.milliseconds)
      .collect {
        // Runs only after 500 ms without a change, so typing "1", "12", "120" quickly leads to a
        // single draft write with 120.
        applyChanges()
      }

  /* -----------------------------------------------------------------------------------------------------------------
   * Init
   * -----------------------------------------------------------------------------------------------------------------*/

  init {
    /* Copy the stored draft values to our local data bindings */
    viewModelScope.launch(defaultDispatcher) {
      // The null-safe reads below give each field its empty or default value if no draft is
      // returned.
      val draft = myListingDraftRepository.getDraftUpdates().firstNotNull()

      // Prefers the stored net rent and falls back to gross. For example, rentNet null and
      // rentGross 1800 gives "1800", and the next line then picks GROSS.
      rentNet.value = (draft?.rentNet ?: draft?.rentGross)?.toString() ?: ""
      rentCharges.value = draft?.rentCharges?.toString() ?: ""
      // NET is chosen only when a net rent is stored, which matches applyChanges writing just one
      // of the two rent fields.
      rentType.value = if (draft?.rentNet != null) RentType.NET else RentType.GROSS
      sellingPrice.value = draft?.sellingPrice?.toString() ?: ""
      priceUnit.value = draft?.priceUnit ?: PriceUnit.PER_MONTH
      numberOfRooms.value = draft?.numberOfRooms
      floor.value = draft?.floor
      surfaceLiving.value = draft?.surfaceLiving?.toString() ?: ""
      surfaceProperty.value = draft?.surfaceProperty?.toString() ?: ""
      surfaceUsable.value = draft?.surfaceUsable?.toString() ?: ""
      surfaceUsableMinimum.value = draft?.surfaceUsableMinimum?.toString() ?: ""
      volume.value = draft?.volume?.toString() ?: ""
      yearBuilt.value = draft?.yearBuilt?.toString() ?: ""
      yearRenovated.value = draft?.yearRenovated?.toString() ?: ""
      ceilingHeight.value = draft?.ceilingHeight?.toString() ?: ""
      maximalFloorLoading.value = draft?.maximalFloorLoading?.toString() ?: ""
      carryingCapacityElevator.value = draft?.carryingCapacityElevator?.toString() ?: ""
      furnished.value = draft?.isFurnished ?: false
      sellingFurniture.value = draft?.isSellingFurniture ?: false
      movingDateType.value = draft?.movingDateType
      movingDate.value = draft?.movingDate
      temporary.value = draft?.isTemporary ?: false
    }

    // Collects every non-null draft for as long as the scope lives, unlike the one-time copy
    // above.
    viewModelScope.launch(defaultDispatcher) {
      myListingDraftRepository.getDraftUpdates()
          .filterNotNull()
          .collect { draft ->
            offerType.value = draft.offerType
            objectType.value = draft.objectType
            // Recomputed on each emission, so a change of offer or object type elsewhere narrows
            // or widens the unit choices here.
            availablePriceUnits.value = getPriceUnits.priceUnitsFor(draft.offerType, draft.objectType)

            // Keeps the selected unit valid. If it is missing from the new list, the first allowed
            // unit is used, or PER_MONTH when the list is empty.
            if (!availablePriceUnits.value.contains(priceUnit.value)) {
              priceUnit.value = availablePriceUnits.value.firstOrNull() ?: PriceUnit.PER_MONTH
            }
          }
    }
  }

  /* -----------------------------------------------------------------------------------------------------------------
   * API
   * -----------------------------------------------------------------------------------------------------------------*/

  fun setNumberOfRooms(numberOfRooms: Double?) {
    // Stored as given with no range check.
    this.numberOfRooms.value = numberOfRooms
  }

  fun setPriceUnit(priceUnit: PriceUnit) {
    // Units outside the current allowed list leave the selection unchanged.
    if (availablePriceUnits.value.contains(priceUnit)) {
      this.priceUnit.value = priceUnit
    }
  }

  fun setRentNet(rent: String) {
    val onlyNumbers = rent.filter { it.isDigit() }
    // Keeps digits only, strips leading zeros and caps the result at 9 characters, so "00 12a5"
    // becomes "125" and "000" becomes "". Nine digits always fit in an Int, so toIntOrNull in
    // applyChanges cannot fail on length.
    rentNet.value = onlyNumbers.trimStart('0').take(9)
  }

  fun setRentCharges(rentCharges: String) {
    // Has the same effect as trimStart('0'): "007" becomes "7" and "0" becomes "", and the result
    // is capped at 9 digits.
    this.rentCharges.value = rentCharges.filter { it.isDigit() }.let {
      if (it.startsWith("0")) {
        it.trimStart('0').takeIf { it.isNotEmpty() } ?: ""
      } else {
        it
      }
    }.take(9)
  }

  fun setRentType(rentType: RentType) {
    this.rentType.value = rentType
  }

  fun setSellingPrice(sellingPrice: String) {
    val onlyNumbers = sellingPrice.filter { it.isDigit() }
    // Cleaned the same way as the rent: digits only, no leading zeros, at most 9 characters.
    this.sellingPrice.value = onlyNumbers.trimStart('0').take(9)
  }

  fun setSurfaceLiving(surfaceLiving: String) {
    val onlyNumbers = surfaceLiving.filter { it.isDigit() }
    // Leading zeros are kept here, so "0085" is stored as typed, and toIntOrNull later saves it as
    // 85.
    this.surfaceLiving.value = onlyNumbers.take(6)
  }

  fun setSurfaceProperty(surfaceProperty: String) {
    val onlyNumbers = surfaceProperty.filter { it.isDigit() }
    this.surfaceProperty.value = onlyNumbers.take(6)
  }

  fun setSurfaceUsable(surfaceUsable: String) {
    val onlyNumbers = surfaceUsable.filter { it.isDigit() }
    this.surfaceUsable.value = onlyNumbers.take(6)
  }

  fun setSurfaceUsableMinimum(surfaceUsableMinimum: String) {
    val onlyNumbers = surfaceUsableMinimum.filter { it.isDigit() }
    this.surfaceUsableMinimum.value = onlyNumbers.take(6)
  }

  fun setVolume(volume: String) {
    val onlyNumbers = volume.filter { it.isDigit() }
    // Allows one digit more than the surface fields, which are capped at 6.
    this.volume.value = onlyNumbers.take(7)
  }

  fun setYearBuilt(yearBuilt: String) {
    val onlyNumbers = yearBuilt.filter { it.isDigit() }
    // Drop leading digits until the first one between 1 and 2, so the year starts with 1 or 2
    var first = ""
    // Digits 0 and 3 to 9 are dropped until the first 1 or 2 is found. For example, "0919" skips
    // '0' and '9' and keeps "19". If no 1 or 2 appears, the field becomes empty.
    for (i in onlyNumbers.indices) {
      if (!(onlyNumbers[i] == '0' || onlyNumbers[i] > '2')) {
        first = onlyNumbers.substring(i, onlyNumbers.length)
        break
      }
    }

    this.yearBuilt.value = first.take(4)
  }

  fun setYearRenovated(yearRenovated: String) {
    val onlyNumbers = yearRenovated.filter { it.isDigit() }
    // Drop leading digits until the first one between 1 and 2, so the year starts with 1 or 2
    var first = ""
    for (i in onlyNumbers.indices) {
      // Same scan as setYearBuilt; "3201" skips '3' and yields "201", and the result is again
      // capped at 4 digits.
      if (!(onlyNumbers[i] == '0' || onlyNumbers[i] > '2')) {
        first = onlyNumbers.substring(i, onlyNumbers.length)
        break
      }
    }

    this.yearRenovated.value = first.take(4)
  }

  fun applyChanges() {
    // Each call rebuilds the whole draft from the current field values. Empty or unparsable text
    // becomes null rather than keeping the old stored value.
    myListingDraftRepository.updateDraft {
      // Inside this lambda the draft is the receiver, so an unqualified name like rentNet would
      // resolve to the draft's property. This is why every field is qualified with
      // this@PriceStepVM.
      copy(
          // The entered rent is stored as gross or net rent depending on the selected rent type
          rentGross = when (this@PriceStepVM.rentType.value) {
            // Only one of rentGross and rentNet is ever non-null after a write; the other is
            // cleared.
            RentType.GROSS -> this@PriceStepVM.rentNet.value.toIntOrNull()
            RentType.NET -> null
          },
          rentCharges = this@PriceStepVM.rentCharges.value.toIntOrNull(),
          rentNet = when (this@PriceStepVM.rentType.value) {
            RentType.GROSS -> null
            RentType.NET -> this@PriceStepVM.rentNet.value.toIntOrNull()
          },
          sellingPrice = this@PriceStepVM.sellingPrice.value.toIntOrNull(),
          priceUnit = this@PriceStepVM.priceUnit.value,
          numberOfRooms = this@PriceStepVM.numberOfRooms.value,
          floor = this@PriceStepVM.floor.value,
          surfaceLiving = this@PriceStepVM.surfaceLiving.value.toIntOrNull(),
          surfaceProperty = this@PriceStepVM.surfaceProperty.value.toIntOrNull(),
          surfaceUsable = this@PriceStepVM.surfaceUsable.value.toIntOrNull(),
          surfaceUsableMinimum = this@PriceStepVM.surfaceUsableMinimum.value.toIntOrNull(),
          volume = this@PriceStepVM.volume.value.toIntOrNull(),
          yearBuilt = this@PriceStepVM.yearBuilt.value.toIntOrNull(),
          yearRenovated = this@PriceStepVM.yearRenovated.value.toIntOrNull(),
          ceilingHeight = this@PriceStepVM.ceilingHeight.value.toDoubleOrNull(),
          maximalFloorLoading = this@PriceStepVM.maximalFloorLoading.value.toDoubleOrNull(),
          carryingCapacityElevator = this@PriceStepVM.carryingCapacityElevator.value.toDoubleOrNull(),
          isFurnished = this@PriceStepVM.furnished.value,
          isSellingFurniture = this@PriceStepVM.sellingFurniture.value,
          movingDate = this@PriceStepVM.movingDate.value
              .takeIf { this@PriceStepVM.movingDateType.value == MovingDateType.SPECIFIC_DATE },
          movingDateType = this@PriceStepVM.movingDateType.value,
          isTemporary = this@PriceStepVM.temporary.value,
      )
    }
  }

  /**
   * Only capped at 5 characters with no character filter; non-numeric input is kept in the field
   * but becomes null when saved.
   */
  fun setCarryingCapacityElevator(carryingCapacityElevator: String) {
    this.carryingCapacityElevator.value = carryingCapacityElevator.take(5)
  }

  fun setCeilingHeight(ceilingHeight: String) {
    this.ceilingHeight.value = ceilingHeight.take(5)
  }

  fun setFloor(floor: Int?) {
    // Stored as given; null clears the floor in the next write.
    this.floor.value = floor
  }

  fun setFurnished(furnished: Boolean) {
    this.furnished.value = furnished
  }

  fun setSellingFurniture(sellingFurniture: Boolean) {
    this.sellingFurniture.value = sellingFurniture
  }

  fun setTemporary(temporary: Boolean) {
    this.temporary.value = temporary
  }

  fun setMaximalFloorLoading(maximalFloorLoading: String) {
    // Capped at 5 characters, unfiltered like the ceiling height.
    this.maximalFloorLoading.value = maximalFloorLoading.take(5)
  }

  fun setMovingDate(date: LocalDate?) {
    // Kept here whatever the type, but applyChanges saves it only while movingDateType is
    // SPECIFIC_DATE. Switching back to that type restores the date in the draft.
    this.movingDate.value = date
  }

  fun setMovingDateType(movingDateType: MovingDateType) {
    // Changing the type triggers a debounced write that clears or restores the stored moving date,
    // as described for setMovingDate.
    this.movingDateType.value = movingDateType
  }
}
