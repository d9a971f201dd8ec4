// Sample launcher script: opens the house door on a tap.
function useItem(x, y, z, itemId, blockId) {}
