// The example app's page interface script; the library serves it from memory.
var WNInterface = { name: "example" };
